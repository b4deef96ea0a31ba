/*
 * Carries one OrderStatus on top of BaseResult; the package-private field stays null until
 * setResults assigns it.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.data.OrderStatus;

public class OrderStatusResult extends BaseResult {
   OrderStatus results;
   
public void setResults(OrderStatus results) {
    this.results = results;
}
public OrderStatus getResults() {
    return results;
}
}
