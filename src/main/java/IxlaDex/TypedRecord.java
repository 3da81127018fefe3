/*
 * A RecordBase with type id 16 and flags 0xc0 whose fields sit in numbered slots; setTimestamp,
 * setCount and setExpiry write slots 2, 3 and 4, which getUint32, getUint16 and getLong read back.
 */
package IxlaDex;

import java.util.Hashtable;

class TypedRecord extends RecordBase {
        
    public long getUint32() {
        // 4294967295 and 65535 are the largest unsigned 32-bit and 16-bit values.
        return toLong(getField(2), 4294967295L);
    }
        
    public int getUint16() {
        return toInt(getField(3), 65535);
    }
        
    public long getLong() {
        return toLong(getField(4), 0L);
    }
    
    public Hashtable getTable() {
        return toHashtable(getField(9));
    }
    
    public void setName( String value )
    {
        setField(encodeString(value), 0);
    }
    
    public void setLabel( String value )
    {
        setField(encodeString(value), 1);
    }
    
    public void setTimestamp( long value )
    {
        setField(encodeLong(value), 2);
    }
    
    public void setCount( int value )
    {
        setField(encodeInt(value), 3);
    }
    
    public void setExpiry( long value )
    {
        setField(encodeLong(value),4);
    }
    
    public TypedRecord() {
        super();
        setTypeId(encodeTypeId(16L));
        setFlags(0xc0);
    }
}
