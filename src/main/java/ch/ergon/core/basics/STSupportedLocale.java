package ch.ergon.core.basics;

/**
 * Locales that server texts are translated into; the names are the server's locale keys.
 */
public enum STSupportedLocale {
    /**
     * STTranslation looks texts up by these names, so renaming one changes the key.
     */
    deCH, frCH, enGB, csCZ, ruRU, ptBR
}
