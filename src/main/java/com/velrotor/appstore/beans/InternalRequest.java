/*
 * Serializable request bean holding a product code, a coordinate, a geography, an integer exchange
 * value, an image path and a text path. Each value sits in a private field behind a plain getter
 * and setter pair, with no validation or defaults, so any field that is never set reads back as
 * null.
 */
package com.velrotor.appstore.beans;

import java.io.Serializable;

public class InternalRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  private String productCode;
  private String propsCodesNums;
  private String coordinate;
  /**
   * A boxed Integer, so an unset exchange reads back as null rather than zero, and unboxing it
   * into an int throws NullPointerException.
   */
  private Integer exchange;
  private String geography;
  private String imagePath;
  private String textPath;

  public String getProductCode() {
    return productCode;
  }

  public void setProductCode(String productCode) {
    this.productCode = productCode;
  }

  public String getPropsCodesNums() {
    return propsCodesNums;
  }

  public void setPropsCodesNums(String propsCodesNums) {
    this.propsCodesNums = propsCodesNums;
  }

  public String getCoordinate() {
    return coordinate;
  }

  public void setCoordinate(String coordinate) {
    this.coordinate = coordinate;
  }

  public Integer getExchange() {
    return exchange;
  }

  public void setExchange(Integer exchange) {
    this.exchange = exchange;
  }

  public String getGeography() {
    return geography;
  }

  public void setGeography(String geography) {
    this.geography = geography;
  }

  public String getImagePath() {
    return imagePath;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  public String getTextPath() {
    return textPath;
  }

  public void setTextPath(String textPath) {
    this.textPath = textPath;
  }

}
