package aria.android.beta;

import java.util.ArrayList;
import java.util.List;

/*
 * Holds the lines of a single quote.
 * 
 * Contains multiple arrays which all need to be in 
 * the correct order to make it simpler in the code
 * to call on them upon conversion.
 * 
 */
public class QCStructure {
	List<String> qc = new ArrayList();
	List<String> price = new ArrayList();
	List<String> quantity = new ArrayList();
	String numLines;
	String id;
	
	public QCStructure(String theId,String numOfLines) {
		id = theId;
		numLines = numOfLines;
	}
	
	/**
	 * Adds to all three lists at once, keeping index i of qc, price and quantity on the same line.
	 */
	public void addLine(String theQuickCode,String thePrice,String theQuantity) {
		qc.add(theQuickCode);
		price.add(thePrice);
		quantity.add(theQuantity);
	}

}
