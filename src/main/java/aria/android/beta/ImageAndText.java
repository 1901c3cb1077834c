/*
 * Holder pairing a product's image address, name and price for display; the name is stored in text
 * and returned by getName.
 */
package aria.android.beta;

public class ImageAndText {
	 
	  private String imageLinkUrl;
	  private String text;
	  private String price;
	 public ImageAndText(String imageUrl, String text, String price){
	   super();
	   this.imageLinkUrl = imageUrl;
	   this.text = text;
       this.price = price;
	 
	 }
	 public String getImageUrl() {
	  return imageLinkUrl;
	 }
	 public String getName(){
	  return text;
	 }
	 public String getPrice(){
		  return price;
	 }
	 
	}
