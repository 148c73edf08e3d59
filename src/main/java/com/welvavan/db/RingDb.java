package com.welvavan.db;

import com.welvavan.module.area.ring.RingDbInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded rings as the ring download page reads them: the ring records held by
 * ResInfoMemCache.
 */
public class RingDb {

    private static final RingDb INSTANCE = new RingDb();

    public static RingDb getInstance() {
        return INSTANCE;
    }

    public List<RingDbInfo> getAllRings() {
        List<RingDbInfo> rings = ResInfoMemCache.getInstance().getRingInfos();
        synchronized (rings) {
            return new ArrayList<>(rings);
        }
    }

    public RingDbInfo findByUrl(String url) {
        return ResInfoMemCache.getInstance().getRingInfoByUrl(url);
    }

    public boolean deleteById(int id) {
        return ResInfoMemCache.getInstance().deleteRecord(id);
    }
}
