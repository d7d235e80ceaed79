/*
 * Checks that a like condition keeps its percent wildcard, and that switching to another operator
 * strips only the wildcard from the value.
 */
package com.garrinix.saba3.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SabaConditionTest {

    @Test
    public void setOperKeepsALikePatternAndStripsOnlyItsWildcards() {
        SabaCondition c = new SabaCondition("name", SabaCondition.kLike, "abc%");
        c.setOper(SabaCondition.kLike);
        // Setting kLike again leaves the stored pattern unchanged.
        assertEquals("abc%", c.getAttrValue());
        c.setOper(SabaCondition.kEqual);
        // abc% becomes abc once the operator is kEqual.
        assertEquals("abc", c.getAttrValue());

        // an empty like value is a lone wildcard, which another operator turns back into ""
        SabaCondition empty = new SabaCondition("name", SabaCondition.kLike, "");
        assertEquals("%", empty.getAttrValue());
        empty.setOper(SabaCondition.kEqual);
        assertEquals("", empty.getAttrValue());
    }
}
