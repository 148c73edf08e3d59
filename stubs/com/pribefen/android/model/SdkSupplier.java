// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// One ad network configured for a slot: its app id, slot (pot) id and template options.
package com.pribefen.android.model;

public class SdkSupplier {
    public int adnId;
    public String appId;
    public String potId;
    public TemplateConf templateConf;

    public TemplateConf getTemplateConf() {
        return templateConf;
    }
}
