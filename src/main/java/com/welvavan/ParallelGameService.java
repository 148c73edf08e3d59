package com.welvavan;

// SKELETON (being written)
@NotWrittenYet
public class ParallelGameService {
    public static ParallelGameService getInstance() { return null; }
}
