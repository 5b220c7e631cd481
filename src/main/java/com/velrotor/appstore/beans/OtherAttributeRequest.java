/*
 * Serializable bean that carries a product code and an integer key, plus a fixed set of generic
 * slots: three strings, three integers, one double and one float. Every field is a boxed or
 * reference type with a plain accessor pair and nothing is checked or defaulted, so any slot left
 * unset reads back as null.
 */
package com.velrotor.appstore.beans;

import java.io.Serializable;

public class OtherAttributeRequest implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Boxed like the other numbers, so it stays null until setKey is called; its accessor pair sits
   * at the end of the class, after the slot accessors.
   */
  private Integer key;
  private String productCode;
  private String varStrOne;
  private String varStrTwo;
  private String varStrThree;
  private Integer varIntOne;
  private Integer varIntTwo;
  private Integer varIntThree;

  /**
   * The double and float slots are separate fields, so setting one leaves the other unchanged.
   */
  private Double varDouble;
  private Float varFloat;

  public String getProductCode() {
    return productCode;
  }

  public void setProductCode(String productCode) {
    this.productCode = productCode;
  }

  public String getVarStrOne() {
    return varStrOne;
  }

  public void setVarStrOne(String varStrOne) {
    this.varStrOne = varStrOne;
  }

  public String getVarStrTwo() {
    return varStrTwo;
  }

  public void setVarStrTwo(String varStrTwo) {
    this.varStrTwo = varStrTwo;
  }

  public String getVarStrThree() {
    return varStrThree;
  }

  public void setVarStrThree(String varStrThree) {
    this.varStrThree = varStrThree;
  }

  public Integer getVarIntOne() {
    return varIntOne;
  }

  public void setVarIntOne(Integer varIntOne) {
    this.varIntOne = varIntOne;
  }

  public Integer getVarIntTwo() {
    return varIntTwo;
  }

  public void setVarIntTwo(Integer varIntTwo) {
    this.varIntTwo = varIntTwo;
  }

  public Integer getVarIntThree() {
    return varIntThree;
  }

  public void setVarIntThree(Integer varIntThree) {
    this.varIntThree = varIntThree;
  }

  public Double getVarDouble() {
    return varDouble;
  }

  public void setVarDouble(Double varDouble) {
    this.varDouble = varDouble;
  }

  public Float getVarFloat() {
    return varFloat;
  }

  public void setVarFloat(Float varFloat) {
    this.varFloat = varFloat;
  }

  public Integer getKey() {
    return key;
  }

  public void setKey(Integer key) {
    this.key = key;
  }



}
