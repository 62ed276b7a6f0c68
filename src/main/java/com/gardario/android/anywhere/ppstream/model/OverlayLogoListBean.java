/*
 * Models one overlay logo entry from JSON, with an optional nested OverlayLogo holding its size,
 * offsets and z-order. Every field carries @Expose, so it is still read and written by a Gson
 * instance that excludes unannotated fields. Lombok @Data supplies accessors, equals, hashCode and
 * toString for both classes.
 */
package com.gardario.android.anywhere.ppstream.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class OverlayLogoListBean {

  /**
   * All fields use wrapper types, so a key missing from the JSON stays null instead of turning
   * into 0 or false.
   */
  @Expose
  @SerializedName("createTime")
  private Long createTime;
  @Expose
  @SerializedName("deleteFlag")
  private Boolean deleteFlag;
  @Expose
  @SerializedName("enable")
  private Boolean enable;
  @Expose
  @SerializedName("fileLength")
  private Integer fileLength;
  @Expose
  @SerializedName("id")
  private String id;
  @Expose
  @SerializedName("objectKey")
  private String objectKey;
  @Expose
  @SerializedName("sort")
  private Integer sort;
  @Expose
  @SerializedName("sourceId")
  private String sourceId;
  @Expose
  @SerializedName("sourceName")
  private String sourceName;
  @Expose
  @SerializedName("sourceType")
  private Integer sourceType;
  /**
   * Null when the JSON omits studioLogo; otherwise Gson decodes it into the nested class below.
   */
  @Expose
  @SerializedName("studioLogo")
  private OverlayLogo studioLogo;
  @Expose
  @SerializedName("updateTime")
  private Long updateTime;
  @Expose
  @SerializedName("url")
  private String url;


  @Data
  public static class OverlayLogo {

    @Expose
    @SerializedName("checked")
    private Integer checked;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("imageHeight")
    private Integer imageHeight;
    @Expose
    @SerializedName("imageWidth")
    private Integer imageWidth;
    @Expose
    @SerializedName("xOffset")
    private Integer xOffset;
    @Expose
    @SerializedName("yOffset")
    private Integer yOffset;
    @Expose
    @SerializedName("zorder")
    private Integer zorder;
  }
}
