/*
 * Describes the JSON body for uploading a template: top-level identifiers and flags, a layout of
 * picture-in-picture entries and logos, and an overlay of positioned logos. Gson maps each field
 * to the key in its @SerializedName, and @Expose marks it for output when Gson is built to require
 * that annotation. Lombok's @Data generates the getters, setters, equals, hashCode and toString
 * that callers use to fill the nested objects before serialization.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class PPUpTemplateBody {
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("layout")
    @Expose
    private PPTemplateLayout layout;
    /**
     * Primitive boolean, so it defaults to false and is always written, even when never set.
     */
    @SerializedName("apply")
    @Expose
    private boolean apply;
    @SerializedName("slotNo")
    @Expose
    private String slotNo;
    /**
     * Boxed Long can stay null, and Gson leaves null fields out of the JSON by default unless
     * serializeNulls is enabled.
     */
    @SerializedName("productionId")
    @Expose
    private Long productionId;
    @SerializedName("programId")
    @Expose
    private Long programId;
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("fileId")
    @Expose
    private String fileId;
    @SerializedName("overlay")
    @Expose
    private PPTemplateOverlay overlay;
    @SerializedName("dontWaitThumbnail")
    @Expose
    private boolean dontWaitThumbnail;

    /**
     * JSON keys come from the annotations, so renaming these fields does not change the keys sent.
     */
    @Data
    public static class PPTemplateLayout {
        @SerializedName("PIPList")
        @Expose
        private List<PPTemplateListBean> PIPList;
        @SerializedName("LogoList")
        @Expose
        private List<PPTemplateLogoListBean> LogoList;
    }

    @Data
    public static class PPTemplateListBean {
        @SerializedName("id")
        @Expose
        private String id;
        /**
         * Primitive ints default to 0 and are always serialized, so an unset position or size is
         * sent as 0 rather than omitted.
         */
        @SerializedName("zorder")
        @Expose
        private int zorder;
        @SerializedName("selectedSharedMemory")
        @Expose
        private String selectedSharedMemory;
        @SerializedName("xOffset")
        @Expose
        private int xOffset;
        @SerializedName("yOffset")
        @Expose
        private int yOffset;
        @SerializedName("height")
        @Expose
        private int height;
        @SerializedName("width")
        @Expose
        private int width;
        @SerializedName("volume")
        @Expose
        private int volume;
        @SerializedName("slotNo")
        @Expose
        private String slotNo;
        @SerializedName("webCrop")
        @Expose
        private PPTemplateWebCrop webCrop;
        @SerializedName("border")
        @Expose
        private PPTemplateBorder border;
    }

    @Data
    public static class PPTemplateWebCrop {
        @SerializedName("x")
        @Expose
        private int x;
        @SerializedName("y")
        @Expose
        private int y;
        @SerializedName("w")
        @Expose
        private int w;
        @SerializedName("h")
        @Expose
        private int h;
    }

    /**
     * The width and color arrays serialize as JSON arrays in element order, and position is a
     * single string.
     */
    @Data
    public static class PPTemplateBorder {
        @SerializedName("width")
        @Expose
        private int[] width;
        @SerializedName("color")
        @Expose
        private String[] color;
        @SerializedName("position")
        @Expose
        private String position;
    }

    @Data
    public static class PPTemplateLogoListBean {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("zorder")
        @Expose
        private int zorder;
        @SerializedName("xOffset")
        @Expose
        private int xOffset;
        @SerializedName("yOffset")
        @Expose
        private int yOffset;
        @SerializedName("imageHeight")
        @Expose
        private int imageHeight;
        @SerializedName("imageWidth")
        @Expose
        private int imageWidth;
    }

    /**
     * A separate list of logos, each with its own position, size, zorder and url.
     */
    @Data
    public static class PPTemplateOverlay {
        @SerializedName("logos")
        @Expose
        private List<PPTemplateLogos> logos;
    }

    @Data
    public static class PPTemplateLogos {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("x")
        @Expose
        private int x;
        @SerializedName("y")
        @Expose
        private int y;
        @SerializedName("height")
        @Expose
        private int height;
        @SerializedName("width")
        @Expose
        private int width;
        @SerializedName("zorder")
        @Expose
        private int zorder;
        @SerializedName("url")
        @Expose
        private String url;
    }
}
