/*
 * Supported language keys with their compact text form; for example, DE_CH is "deCH".
 */
package ch.ergon.feature.inbox.questionnaire.entity;

import java.util.HashMap;
import java.util.Map;

public enum STLangKey {
	DE_CH("deCH"),
	FR_CH("frCH"),
	EN_GB("enGB"),
	CS_CZ("csCZ"),
	RU_RU("ruRU"),
    PT_BR("ptBR");

    private final String name;       

    private STLangKey(String name) {
        this.name = name;
    }

    public String toString(){
       return this.name;
    }

    private static final Map<String, STLangKey> stringToEnum = new HashMap<String, STLangKey>();
    static {
        for(STLangKey set : values()) {
        	stringToEnum.put(set.name, set);
        }
    }
    
	/**
	 * Exact, case-sensitive match on the text form. Any unrecognised key, such as "de-CH" or
	 * "dech", falls back to EN_GB instead of failing.
	 */
	public static STLangKey fromString(String type) {		
		STLangKey rType = stringToEnum.get(type);
		if (rType == null) {
			rType = EN_GB;
		}
		return rType;
	}
}
