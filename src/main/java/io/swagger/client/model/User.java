package io.swagger.client.model;

/**
 * A player registered with the promo server, read by Gson.
 */
public class User {
    private Integer id;

    public Integer getId() {
        return id;
    }
}
