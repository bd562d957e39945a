package com.velvotro.landing.entity;

/**
 * Empty class; any instance holds no state beyond its own type.
 */
public class FinishEventMessage {
}
