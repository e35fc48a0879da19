/*
 * A two-valued gender enum; unlike STAccountInfoGender, it has no NONE fallback.
 */
package ch.ergon.feature.accountInfo.entity;

public enum Gender {
    MALE,
    FEMALE
}
