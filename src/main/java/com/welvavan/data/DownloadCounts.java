/*
 * Holds two mutable int counts, named for downloads in progress and finished ones; the constructor
 * sets both, and each has its own getter and setter.
 */
package com.welvavan.data;

public class DownloadCounts {

    private int downloading;
    private int finish;
    
    public DownloadCounts(int downloading, int finish) {
        this.downloading = downloading;
        this.finish = finish;
    }

    public int getDownloading() {
        return downloading;
    }

    public void setDownloading(int downloading) {
        this.downloading = downloading;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }
    

}
