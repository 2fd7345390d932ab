package com.soltarix.mktv.usercentre.model;

/**
 * A recharge product offered in the wallet.
 */
public class ChargeProduct {
}
