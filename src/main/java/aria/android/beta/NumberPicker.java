/*
 * Horizontal quantity control built in code. The constructor adds a minus button, a text that
 * shows value and a plus button. Each click changes value and then rewrites the text. getValue
 * reads the shown text, not the field.
 */
package aria.android.beta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: "-", the number and "+". The number never goes below 0.
 */
public class NumberPicker extends LinearLayout {

	public int value = 0;
	public TextView valueText;

	/**
	 * This two-argument constructor is the one layout inflation calls, so the picker can be
	 * declared in XML.
	 */
	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Button decrement = new Button(context);
		decrement.setText("-");
		valueText = new TextView(context);
		valueText.setText("0");
		valueText.setTextSize(20);
		valueText.setPadding(20, 0, 20, 0);
		Button increment = new Button(context);
		increment.setText("+");
		addView(decrement);
		addView(valueText);
		addView(increment);

		decrement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (value > 0)
					value--;
				// The text is rewritten even when value stays at 0.
				valueText.setText(String.valueOf(value));
			}
		});
		increment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				value++;
				valueText.setText(String.valueOf(value));
			}
		});
	}

	//the number shown, as text
	public String getValue() {
		return valueText.getText().toString();
	}
}
