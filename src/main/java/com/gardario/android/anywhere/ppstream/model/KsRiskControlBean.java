/*
 * Holds error codes, a message and face-verification links; Lombok @Data generates its accessors.
 */
package com.gardario.android.anywhere.ppstream.model;

import lombok.Data;

@Data
public class KsRiskControlBean {

  String errorCode;
  String verifyErrorMsg;
  Long verifyErrorCode;
  String qrCodeFaceVerifyUrl;
  String envokeKwaiFaceVerifyUrl;
  String envokeKsnebulaFaceVerifyUrl;
}
