/*
 * Carries the payload for an image command: image A, an optional image B, per-image compression
 * flags, a same-image flag and an option code. Every constructor ends in the six-argument one,
 * which stores all values as given.
 */
package com.valnora.esl.valtatia_v3.commands.image;

/**
 * 图片命令参数：A/B 两面图片、各自是否压缩、两面是否同图。
 * 未给选项码时以当前秒级时间戳作选项码。
 */
public class ImageCommandParams {
    private final byte[] imageAData;
    private final byte[] imageBData;
    private final boolean compressA;
    private final boolean compressB;
    private final boolean sameImage;
    private final Long optionCode;

    public ImageCommandParams(byte[] rawData, boolean useCurrentTimestamp) {
        // Single-image form: B is null and all flags are false. The option code is the current
        // time in whole seconds (12,345 ms gives 12), or null when useCurrentTimestamp is false.
        this(rawData, null, false, false, false, useCurrentTimestamp ? System.currentTimeMillis() / 1000 : null);
    }

    public ImageCommandParams(byte[] rawData, boolean useCurrentTimestamp, long optionCode) {
        this(rawData, null, false, false, false, optionCode);
    }

    public ImageCommandParams(byte[] imageAData, byte[] imageBData, boolean compressA, boolean compressB, boolean sameImage) {
        // Two-image form that always takes the current second as its option code.
        this(imageAData, imageBData, compressA, compressB, sameImage, System.currentTimeMillis() / 1000);
    }

    public ImageCommandParams(byte[] imageAData, byte[] imageBData, boolean compressA, boolean compressB, boolean sameImage, Long optionCode) {
        this.imageAData = imageAData;
        this.imageBData = imageBData;
        this.compressA = compressA;
        this.compressB = compressB;
        this.sameImage = sameImage;
        this.optionCode = optionCode;
    }

    public byte[] getImageAData() {
        return imageAData;
    }

    public byte[] getImageBData() {
        return imageBData;
    }

    public boolean isCompressA() {
        return compressA;
    }

    public boolean isCompressB() {
        return compressB;
    }

    public boolean isSameImage() {
        return sameImage;
    }

    public Long getOptionCode() {
        return optionCode;
    }
}
