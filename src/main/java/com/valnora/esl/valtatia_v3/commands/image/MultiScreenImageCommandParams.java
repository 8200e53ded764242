/*
 * Carries one ScreenData per screen plus an option code for a multi-screen image command. Both
 * constructors take the code as a primitive long, so it is never null. The list is stored as
 * passed.
 */
package com.valnora.esl.valtatia_v3.commands.image;

import java.util.List;

/**
 * 多屏图片命令参数，每屏一个 ScreenData。未给选项码时以当前秒级时间戳作选项码。
 */
public class MultiScreenImageCommandParams {
    private final List<ScreenData> screenDataList;
    private final Long optionCode;

    public MultiScreenImageCommandParams(List<ScreenData> screenDataList) {
        // Defaults the option code to the current epoch second; for example, 12,345 ms gives 12.
        this(screenDataList, System.currentTimeMillis() / 1000);
    }

    public MultiScreenImageCommandParams(List<ScreenData> screenDataList, long optionCode) {
        this.screenDataList = screenDataList;
        this.optionCode = optionCode;
    }

    public List<ScreenData> getScreenDataList() {
        return screenDataList;
    }

    public Long getOptionCode() {
        return optionCode;
    }

    /**
     * Pairs one screen's image bytes with its compressed flag.
     */
    public static class ScreenData {
        private final byte[] imageData;
        private final boolean compressed;

        public ScreenData(byte[] imageData, boolean compressed) {
            this.imageData = imageData;
            this.compressed = compressed;
        }

        public byte[] getImageData() {
            return imageData;
        }

        public boolean isCompressed() {
            return compressed;
        }
    }
}
