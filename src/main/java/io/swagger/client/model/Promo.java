package io.swagger.client.model;

/**
 * A promo code bought from the promo server, read by Gson.
 */
public class Promo {
    private String value;

    public String getValue() {
        return value;
    }
}
