package com.soltarix.mktv.cash.model;

/** The user's cash account. */
public class CashAccountDetail {
}
