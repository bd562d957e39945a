/*
 * Wraps a single jytUserId string, set by the only constructor and replaceable later through the
 * setter. There is no no-argument constructor.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

public class Member implements Serializable
{

    private String jytUserId;

    public Member(String jytUserId)
    {
        this.jytUserId = jytUserId;
    }

    public String getJytUserId()
    {
        return jytUserId;
    }

    public void setJytUserId(String jytUserId)
    {
        this.jytUserId = jytUserId;
    }
}
