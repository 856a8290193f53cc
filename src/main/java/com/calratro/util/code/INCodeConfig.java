package com.calratro.util.code;

/**
 * 
 * Configurazione per la generazione di codici alfabetici:
 * numero massimo di valori per unità (al massimo 26) e numero di unità.
 * 
 */

public class INCodeConfig {
    private final int maxValueForUnit;
    private final int maxUnit;

    /**
     * Values above 26 are clamped to 26, one per letter a to z. Lower values and maxUnit are kept
     * as given.
     */
    public INCodeConfig(int maxValueForUnit, int maxUnit) {
        if (maxValueForUnit>26) {
            maxValueForUnit=26;
        }
        this.maxValueForUnit = maxValueForUnit;
        this.maxUnit = maxUnit;
    }

    /**
     * Defaults are the full alphabet and three units.
     */
    public INCodeConfig() {
        this.maxValueForUnit = 26;
        this.maxUnit = 3;
    }
    

    public int getMaxValueForUnit() {
        return maxValueForUnit;
    }

    public int getMaxUnit() {
        return maxUnit;
    }
    
}
