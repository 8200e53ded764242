package com.melrelix.esl.template.bean;

/**
 * Pre-stored slice previews of a door-plate tag; each slice has the same shape as a
 * {@link DoorTagInfoItem.TemplateDataPreviewBean}.
 */
public class DoorTagInfoItem2 {

    public static class TemplateDataPreviewBean extends DoorTagInfoItem.TemplateDataPreviewBean {
    }
}
