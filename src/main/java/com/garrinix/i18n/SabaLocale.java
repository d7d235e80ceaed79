package com.garrinix.i18n;

import com.garrinix.reference.ISimpleReference;

/**
 * SabaLocale. Represent a locale object basically using String objects for ref.
 *
 */
public interface SabaLocale extends ISimpleReference {
}
