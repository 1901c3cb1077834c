/*
 * Sets up an enquiry form screen with a short info text, three text boxes and a send button. Each
 * box's click listener clears the tapped box and puts placeholder words back into either other box
 * if it is empty. The send button packs the three boxes into a plain-text send intent and opens it
 * through a system chooser, so the user picks the mail app. A toast thanking the user then shows
 * straight away, whatever they do in the chooser.
 */
package aria.android.beta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class ariaifix extends Activity {
	
	File cacheDir;
	ImageView imgView;
	EditText nameBox,teleBox,emailBox;
    String selectedUrl="";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         setContentView(R.layout.ariaifixlayout);
         
      // informative label
         TextView textView = (TextView) findViewById (R.id.infotv);
         String aboutText="Broken PC? Crashed Hard Drive? Cracked Mobile Screen?"+"\n\n"+"Send it in to Fixit Desk.";
         textView.setText(aboutText);
   
   // ************************  NAME BOX   ********************************************
      
      nameBox= (EditText) findViewById(R.id.name); 
      
      // This listener reads teleBox and emailBox, which are found only further down. It still
      // works because the click code runs after onCreate has assigned all three boxes.
      nameBox.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    	
	    	// Every click wipes this box, even text already typed in it. matches("") below tests
	    	// the whole text against an empty regex, so it is true only for an empty box, and a
	    	// box holding text is left alone.
	    	nameBox.setText("");
	    	//  check the other fields to see if they've been clicked 	
	    	if (teleBox.getText().toString().matches("")) teleBox.setText("Telephone");
	    	if (emailBox.getText().toString().matches("")) emailBox.setText("Email");
	      }}); 
      
    
// ************************  TELEPHONE BOX   ********************************************
      
      teleBox= (EditText) findViewById(R.id.tele); 
      
      teleBox.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    	
	    	teleBox.setText("");
	    	//  check the other fields to see if they've been clicked 	
	    	if (nameBox.getText().toString().matches("")) nameBox.setText("Name");
	    	if (emailBox.getText().toString().matches("")) emailBox.setText("Email");
	      }});


// ************************  EMAIL BOX   ********************************************
      
      emailBox= (EditText) findViewById(R.id.email); 
      
      emailBox.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    	
	    	emailBox.setText("");
	    	//  check the other fields to see if they've been clicked 	
	    	if (nameBox.getText().toString().matches("")) nameBox.setText("Name");
	    	if (teleBox.getText().toString().matches("")) teleBox.setText("Telephone");
	      }});

// ************************  SEND ENQUIRY BUTTON   ********************************************
	  
	  
	  // make intent for the send button
	   Button sendEnquiryButton = (Button) findViewById(R.id.send);
	 
	       sendEnquiryButton.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  
				// create Intent to send the new email using the form details
				   	
				   	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				   	  
				   		emailIntent.setType("text/plain");
				   		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "repairs@fixitdesk.example" });
				   		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, nameBox.getText());
				   		// The body joins the three boxes, so name "A", telephone "1" and email "B"
				   		// give "Name: A", "Telephone: 1" and "Email: B", each separated by a blank
				   		// line.
				   		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Name: " + nameBox.getText()+ "\n\nTelephone: " + teleBox.getText()+ "\n\nEmail: " + emailBox.getText());
				   		
				   		// startActivity returns without waiting for the chosen app, so the toast
				   		// below does not mean the mail was sent.
				   		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				   		
				   		
				   		// thank the user for the enquiry
				   		 
				   		 Toast.makeText(getApplicationContext(),"Thank you for your enquiry, we will contact you shortly", Toast.LENGTH_SHORT).show();
				   		
			
			  }});
     
     }
  

   
}
