/*
 * Gson request payload for saving a layout template. Top-level fields identify the user, template
 * name, slot, production and program. The layout object nests a PIPList of entries, each with its
 * own offsets, size, stacking order, volume, crop rectangle and border. The nested static classes
 * only shape this JSON tree, and Lombok @Data gives each of them getters and setters. The whole
 * graph is serialized in one pass from the outer object.
 */
package com.gardario.android.anywhere.mediastrem.partylineps.RequestBody;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * 保存Party line 的创建模板请求参数
 */
@Data
public class PPCreateTemplateBody {

    /**
     * userId : ********
     * name : ********
     * layout : {"PIPList":[{"id":"********","zorder":0,"selectedSharedMemory":"","xOffset":0,"yOffset":0,"height":0,"width":0,"volume":0,"slotNo":"","webCrop":{"x":0,"y":0,"w":20,"h":10},"border":{"width":[0],"color":[""],"position":""}}]}
     * apply : true
     * slotNo : ********
     * productionId : 0
     * programId : 0
     * dontWaitThumbnail : true
     */

    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Wraps the entry list in its own object so the JSON reads layout: {PIPList: [...]}; a null
     * layout is omitted by default Gson.
     */
    @Expose
    @SerializedName("layout")
    private PPTemplateLayout layout;
    /**
     * Primitive booleans cannot be null, so apply and dontWaitThumbnail are always sent, as false
     * when never set.
     */
    @Expose
    @SerializedName("apply")
    private boolean apply;
    @Expose
    @SerializedName("slotNo")
    private String slotNo;
    @Expose
    @SerializedName("productionId")
    private long productionId;
    @Expose
    @SerializedName("programId")
    private long programId;
    @Expose
    @SerializedName("dontWaitThumbnail")
    private boolean dontWaitThumbnail;

    @Data
    public static class PPTemplateLayout {
        @Expose
        @SerializedName("PIPList")
        private List<PPTemplateListBean> PIPList;

    }

    /**
     * One entry of the layout list; ints default to 0 and Strings to null, so unset text keys are
     * omitted while unset numbers go out as 0.
     */
    @Data
    public static class PPTemplateListBean {
        /**
         * id : ********
         * zorder : 0
         * selectedSharedMemory :
         * xOffset : 0
         * yOffset : 0
         * height : 0
         * width : 0
         * volume : 0
         * slotNo :
         * webCrop : {"x":0,"y":0,"w":20,"h":10}
         * border : {"width":[0],"color":[""],"position":""}
         */

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("zorder")
        private int zorder;
        @Expose
        @SerializedName("selectedSharedMemory")
        private String selectedSharedMemory;
        /**
         * Lombok names these accessors getXOffset and setXOffset, while the JSON keys stay xOffset
         * and yOffset through SerializedName.
         */
        @Expose
        @SerializedName("xOffset")
        private int xOffset;
        @Expose
        @SerializedName("yOffset")
        private int yOffset;
        @Expose
        @SerializedName("height")
        private int height;
        @Expose
        @SerializedName("width")
        private int width;
        @Expose
        @SerializedName("volume")
        private int volume;
        @Expose
        @SerializedName("slotNo")
        private String slotNo;
        /**
         * Crop and border are separate objects, so leaving either null drops that whole key from
         * the entry's JSON.
         */
        @Expose
        @SerializedName("webCrop")
        private PPTemplateWebCrop webCrop;
        @Expose
        @SerializedName("border")
        private PPTemplateBorder border;
    }

    /**
     * Crop rectangle given by origin x, y and size w, h; for example, x 0, y 0, w 20, h 10
     * serializes as {"x":0,"y":0,"w":20,"h":10}, independent of the entry's own width and height.
     */
    @Data
    public static class PPTemplateWebCrop {
        /**
         * x : 0
         * y : 0
         * w : 20
         * h : 10
         */
        @Expose
        @SerializedName("x")
        private int x;
        @Expose
        @SerializedName("y")
        private int y;
        @Expose
        @SerializedName("w")
        private int w;
        @Expose
        @SerializedName("h")
        private int h;
    }

    /**
     * Width and color are both arrays, written as JSON arrays such as [0] and [""]; nothing here
     * requires their lengths to match.
     */
    @Data
    public static class PPTemplateBorder {
        /**
         * width : [0]
         * color : [""]
         * position :
         */


        @Expose
        @SerializedName("width")
        private int[] width;
        @Expose
        @SerializedName("color")
        private String[] color;
        @Expose
        @SerializedName("position")
        private String position;
    }
}
