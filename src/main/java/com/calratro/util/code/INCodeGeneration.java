/*
 * Produces alphabetic codes, either counting upward or drawn at random. setInitialValue
 * lower-cases the start string and links one INCodeUnit per character, keeping the first unit as
 * the head. getNewCode advances the chain, and both getters read the chain back as uppercase
 * letters. The getters are synchronized on the instance, so advancing and reading happen as one
 * step relative to other callers.
 */
package com.calratro.util.code;

public final class INCodeGeneration {
    private INCodeConfig codeConfig;
    private INCodeUnit codeUnit=null;
    public INCodeGeneration(String startValue, boolean randomGeneration) { 
        setInitialValue(startValue,randomGeneration) ;
    }
    
    /**
     * The chain length equals the start length: "ab" gives two units with values 1 and 2, read
     * back as "AB". An empty start value builds no unit and leaves codeUnit as it was.
     */
    public void setInitialValue(String startValue, boolean randomGeneration) { 
        startValue=startValue.toLowerCase();
        this.codeConfig = new INCodeConfig(26,startValue.length());
        INCodeUnit currentUnit=null;
        
        for (int i = 0; i < this.codeConfig.getMaxUnit(); i++) {
            if (currentUnit==null) {
                currentUnit=new INCodeUnit(this.codeConfig.getMaxValueForUnit(),startValue.charAt(i),randomGeneration);
                this.codeUnit=currentUnit;
            } else {
                INCodeUnit momunit=new INCodeUnit(this.codeConfig.getMaxValueForUnit(),startValue.charAt(i),randomGeneration);                
                currentUnit.setUnitChildren(momunit);
                currentUnit=momunit;
            }
        }
    }
    
    
    public synchronized String getCurrentCode() {
        return this.codeUnit.getValue();
    }
    /**
     * Advancing and reading happen inside the same lock, so two callers cannot receive the same
     * code.
     */
    public synchronized String getNewCode() {
        this.codeUnit.nextValue();
        return this.codeUnit.getValue();
    }
    
    
}
