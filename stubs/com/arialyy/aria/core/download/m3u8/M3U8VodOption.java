// Stand-in for Aria 3.8 (com.arialyy.aria): how an M3U8 VOD task resolves URLs and what it leaves on disk.
package com.arialyy.aria.core.download.m3u8;

import com.arialyy.aria.core.processor.IBandWidthUrlConverter;
import com.arialyy.aria.core.processor.IKeyUrlConverter;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;

public class M3U8VodOption {
    private volatile boolean merge;
    private volatile boolean generateIndexFile;
    private volatile boolean useDefConvert;
    private volatile IVodTsUrlConverter vodTsUrlConverter;
    private volatile IKeyUrlConverter keyUrlConverter;
    private volatile IBandWidthUrlConverter bandWidthUrlConverter;

    public M3U8VodOption merge(boolean merge) {
        this.merge = merge;
        return this;
    }

    public M3U8VodOption generateIndexFile() {
        generateIndexFile = true;
        return this;
    }

    public M3U8VodOption setUseDefConvert(boolean useDefConvert) {
        this.useDefConvert = useDefConvert;
        return this;
    }

    public M3U8VodOption setVodTsUrlConvert(IVodTsUrlConverter converter) {
        vodTsUrlConverter = converter;
        return this;
    }

    public M3U8VodOption setKeyUrlConverter(IKeyUrlConverter converter) {
        keyUrlConverter = converter;
        return this;
    }

    public M3U8VodOption setBandWidthUrlConverter(IBandWidthUrlConverter converter) {
        bandWidthUrlConverter = converter;
        return this;
    }

    public boolean isMerge() {
        return merge;
    }

    public boolean isGenerateIndexFile() {
        return generateIndexFile;
    }

    public boolean isUseDefConvert() {
        return useDefConvert;
    }

    public IVodTsUrlConverter getVodTsUrlConverter() {
        return vodTsUrlConverter;
    }

    public IKeyUrlConverter getKeyUrlConverter() {
        return keyUrlConverter;
    }

    public IBandWidthUrlConverter getBandWidthUrlConverter() {
        return bandWidthUrlConverter;
    }
}
