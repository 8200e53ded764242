/*
 * Wraps a list of per-screen image data in a MultiScreenImageCommandParams and exposes it as a tag
 * command of type "MultiScreenImage". No checks happen in this builder, and getOptionCode reads
 * the option code back from those params instead of keeping its own copy.
 */
package com.valnora.esl.valtatia_v3.commands.image;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

import java.util.List;

public class MultiScreenImageCommandBuilder implements TagCommand {
    private final MultiScreenImageCommandParams params;

    public MultiScreenImageCommandBuilder(List<MultiScreenImageCommandParams.ScreenData> screens) {
        this.params = new MultiScreenImageCommandParams(screens);
    }

    public MultiScreenImageCommandBuilder(List<MultiScreenImageCommandParams.ScreenData> screens, long optionCode) {
        this.params = new MultiScreenImageCommandParams(screens, optionCode);
    }

    @Override
    public Long getOptionCode() {
        return params.getOptionCode();
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public String getType() {
        return "MultiScreenImage";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }
}
