package kd.epm.eb.common.shrek.domain;

/**
 * The settings with which an application builds and keeps its cubes; the EB applications take the
 * defaults.
 */
public class ShrekConfig {
}
