/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

public class QuadImageLoader {
    private final SamplingParams params;
    private final TileInfo tileInfo;
    private MBTileFetcher tileFetcher;

    public QuadImageLoader(SamplingParams params, TileInfo tileInfo, BaseController control) {
        this.params = params;
        this.tileInfo = tileInfo;
    }

    public void setTileFetcher(MBTileFetcher tileFetcher) {
        this.tileFetcher = tileFetcher;
    }
}
