package com.garrinix.ejb;

import java.io.Serializable;

public interface IPrimaryKey extends Serializable
{
    /**
         Returns a String representation of this primary key
    */
    public String toString();
    
    public String getPrefix();
    
    public boolean equals(Object obj);
    
    public int hashCode();
}
