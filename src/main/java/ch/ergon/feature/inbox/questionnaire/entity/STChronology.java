/*
 * Named chronology values, each paired with the text used in the data; fromString maps that text
 * back to a constant.
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import java.util.HashMap;
import java.util.Map;

public enum STChronology {
	T("T"),
	T_Chron("T_Chron"),
	C1("C1"),
	C2_Once("C2_Once"),
	C2_2Days("C2_2Days"),
	C2_Sundays("C2_Sundays"),
	C3("C3"),
	FB("FB"),
	NONE("None");
	
    private final String name;       

    private STChronology(String name) {
        this.name = name;
    }

    public String toString(){
       return this.name;
    }

    /**
     * Filled once when the enum loads and keyed by the text names, such as "C2_Once".
     */
    private static final Map<String, STChronology> stringToEnum = new HashMap<String, STChronology>();
    static {
        for(STChronology set : values()) {
        	stringToEnum.put(set.name, set);
        }
    }
    
	/**
	 * The match is exact and case-sensitive. Unknown text, and null (HashMap.get returns null for
	 * it), fall back to NONE, as does "None".
	 */
	public static STChronology fromString(String type) {		
		STChronology rType = stringToEnum.get(type);
		if (rType == null) {
			rType = NONE;
		}
		return rType;
	}
}
