/*
 * Checks whether a class inherits from another by walking up the superclass chain and comparing
 * simple names without regard to case.
 */
package com.calratro.util;

public class INClassUtility 
{
	public static INClassUtility getNewInstance()
	{
		return new INClassUtility();
	}

	
	public boolean findClass(Class classA,Class classtofind)
	{	
	    // Starts at the parent, so classA itself never matches.
	    for( Class depclass=classA.getSuperclass(); depclass!=null; depclass=depclass.getSuperclass()  )
	    {    	    				    		    	
	       if( depclass.getSimpleName().equalsIgnoreCase(classtofind.getSimpleName()) )
	    	   return true;
	    }

	    return false;		
	}
	
	

	
}
