/*
 * Serializable holder for the rise, top and set propagation results of one satellite pass.
 */
package com.elvetec.sattrack;

import java.io.Serializable;

import norlavel.Sgp4Data;

public class OnePass implements Serializable {
    // Fixed version id for serialization
    static final long serialVersionUID = 0L;

    public Sgp4Data rise;
    public Sgp4Data top;
    public Sgp4Data set;
}
