/*
 * Event value that carries an int key, such as one of the CASE_ constants, and optionally an order
 * id and a status. The one-argument constructor leaves orderId null and status 0. After
 * construction, only status can change.
 */
package com.norsatra.delivery.otto;

public class ChangedEvent{
  int key;
  public static final int CASE_RECORD=16;
  public static final int CASE_VERSION=17;
  public static final int CASE_CHECK=18;
  public ChangedEvent(int key){
    this.key=key;
  }
  public ChangedEvent(int key, String orderId, int status) {
    this.key = key;
    this.orderId = orderId;
    this.status = status;
}

  String orderId;
  int status;
  public String getOrderId() {
     return orderId;
  }
  
  public void setStatus(int status) {
     this.status = status;
}
  public int getStatus() {
     return status;
}
  public int getKey(){
    return key;
  }
}
