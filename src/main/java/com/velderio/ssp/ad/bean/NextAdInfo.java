package com.velderio.ssp.ad.bean;

import java.io.Serializable;

/**
 * The next ad that a response announces, held by AdWrapper.
 */
public class NextAdInfo implements Serializable {
}
