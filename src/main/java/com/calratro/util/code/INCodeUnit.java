/*
 * Represents one letter position in a chain of positions. Each unit keeps a value from 1 up to
 * maxValueForUnit, shown as the letters a onward, and links to a child (the position to its right)
 * and back to its father. getValue concatenates down the chain, and nextValue works like an
 * odometer that carries from the last unit leftwards.
 */
package com.calratro.util.code;

public class INCodeUnit {
    private final int maxValueForUnit;
    private int currentValue=1;
    private INCodeUnit unitChildren=null;
    private INCodeUnit unitFather=null;
    private boolean randomGeneration=false;

    public INCodeUnit getUnitFather() {
        return unitFather;
    }

    public void setUnitFather(INCodeUnit unitFather) {
        this.unitFather = unitFather;
    }
    
    /**
     * In sequential mode the value is currentChar - 96, so 'a' gives 1 and 'c' gives 3; this
     * relies on lower-case input. In random mode currentChar is ignored and the value is 1..26,
     * independent of maxValueForUnit.
     */
    public INCodeUnit(int maxValueForUnit,char currentChar,boolean randoGeneration) {
        this.maxValueForUnit = maxValueForUnit; 
        this.randomGeneration=randoGeneration;
        if (randoGeneration) {
            this.currentValue =(1 + (int) (Math.random() * ((26 - 1) + 1)));
        } else {
            this.currentValue =currentChar-96;
        }
    }
    
    /**
     * 96 + value maps back to a letter (3 gives 'c'). The child's string is appended recursively
     * and the result is upper-cased.
     */
    public String getValue() {
        char letter = (char) (96+this.currentValue);
        String momValue=String.valueOf(letter);
        if (this.unitChildren!=null) {
            momValue=momValue+this.unitChildren.getValue();
        }
        return momValue.toUpperCase();
    }

    /**
     * Also sets the back-link, so the child knows its father.
     */
    public void setUnitChildren(INCodeUnit unitChildren) {
        this.unitChildren = unitChildren;
        unitChildren.setUnitFather(this);
    }

    /**
     * Puts this unit and every unit after it back to 1, which reads as 'a'.
     */
    public void resetValue() {
        this.currentValue=1;
        if (this.unitChildren!=null) {
            this.unitChildren.resetValue();
        }
    }
/**
 * Draws a new value for this unit and advances the child, then always reports success.
 */
private boolean nextRandomValue() {
        this.currentValue =(1 + (int) (Math.random() * ((26 - 1) + 1)));
        if (this.unitChildren!=null) {
            this.unitChildren.nextValue();
        }
        return true;
}
    
    /**
     * Returns false when this unit cannot advance. Example with "az": the child goes 26 to 27, is
     * clamped to 26 and returns false, so the parent goes 1 to 2 and the child resets, giving
     * "BA".
     */
    public boolean nextValue() {
        if (this.randomGeneration) {
            return nextRandomValue();
        }
        boolean returnValue=true;
        if (this.unitChildren==null) {
            this.currentValue++;
        } else {
            //Se interviene qusta parte significa che tutti i children hanno raggiunto il loro 
            //clima di valori
            if (!this.unitChildren.nextValue()) { //Se correttamente modificato posso uscire
                // When the head is already at its maximum and the child is exhausted, nothing
                // changes: "zz" stays "ZZ".
                if (this.currentValue==this.maxValueForUnit) {
                    return false;
                }
                this.currentValue++;
                this.unitChildren.resetValue();
                returnValue=true;
            } 
        }
        // Clamps only the last unit's overflow and reports it to the father as "cannot advance".
        if (this.currentValue>this.maxValueForUnit) {
            this.currentValue=this.maxValueForUnit;
            returnValue=false;
        }
        return returnValue;
    }

    
   
    
    
    
}
