package com.soltarix.mktv.usercentre.model;

/**
 * Answer to an upload of certification documents.
 */
public class UserCertification {
}
