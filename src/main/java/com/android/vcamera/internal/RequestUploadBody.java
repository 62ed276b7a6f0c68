/*
 * Mutable holder of a file name, bucket id and directory name, with getters and setters. Unset
 * strings print as 'null' and an unset bucketId as 0. Example: "a.jpg", 5 and "d" print as
 * RequestUploadBody{fileName='a.jpg', bucketId=5, directoryName='d'}.
 */
package com.android.vcamera.internal;

public class RequestUploadBody {

  private String fileName;

  private long bucketId;

  private String directoryName;

  public long getBucketId() {
    return bucketId;
  }

  public String getDirectoryName() {
    return directoryName;
  }

  public String getFileName() {
    return fileName;
  }

  public void setBucketId(long bucketId) {
    this.bucketId = bucketId;
  }

  public void setDirectoryName(String directoryName) {
    this.directoryName = directoryName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public String toString() {
    return "RequestUploadBody{"
        + "fileName='"
        + fileName
        + '\''
        + ", bucketId="
        + bucketId
        + ", directoryName='"
        + directoryName
        + '\''
        + '}';
  }
}
