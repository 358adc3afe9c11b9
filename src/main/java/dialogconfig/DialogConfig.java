/*
 * Plain Gson model for one dialog's settings: title, body text, button label and link, an open
 * flag and a type. Fields are filled only by deserialization and read through getters, since the
 * class has no setters.
 */
package dialogconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DialogConfig {
    /**
     * The JSON key btnUrl maps to buttonUrl, so the field can be renamed without changing the wire
     * name.
     */
    @Expose
    @SerializedName("dialogTitle")
    private String dialogTitle;
    @Expose
    @SerializedName("dialogContent")
    private String dialogContent;
    @Expose
    @SerializedName("btnUrl")
    private String buttonUrl;
    @Expose
    @SerializedName("dialogOpen")
    private int dialogOpen;
    @Expose
    @SerializedName("btnText")
    private String buttonText;
    @Expose
    @SerializedName("dialogType")
    private int dialogType;

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public int getDialogOpen() {
        return dialogOpen;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public int getDialogType() {
        return dialogType;
    }
}
