/*
 * A numeric keypad view that types into a chosen EditText by sending it synthetic key events
 * instead of going through an input method. initView inflates the keypad layout, finds twelve
 * buttons and gives them all one shared click listener. That listener does nothing until
 * setInputEditText supplies a target. Digit and delete buttons then send a down/up pair for the
 * matching key code, while the mode button sends an uppercase X or a period. Which of those it
 * sends depends on xMode, and setXMode sets that mode together with the button's label and
 * background.
 */
package com.plugin.setpassword.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.plugin.setpassword.R;

public class MyKeyboardWindow extends LinearLayout {

	/**
	 * 输入X键的可用状态
	 */
	/**
	 * 不可用，无文字
	 */
	public static final int MODE_NONE = 0;
	/**
	 * X键，点击时，输入X键
	 */
	public static final int MODE_X = 1;
	/**
	 * DOT键，点击时，输入点
	 */
	public static final int MODE_DOT = 2;

	/**
	 * 数字键1
	 */
	private Button key1Button;
	/**
	 * 数字键2
	 */
	private Button key2Button;
	/**
	 * 数字键3
	 */
	private Button key3Button;
	/**
	 * 数字键4
	 */
	private Button key4Button;
	/**
	 * 数字键5
	 */
	private Button key5Button;
	/**
	 * 数字键6
	 */
	private Button key6Button;
	/**
	 * 数字键7
	 */
	private Button key7Button;
	/**
	 * 数字键8
	 */
	private Button key8Button;
	/**
	 * 数字键9
	 */
	private Button key9Button;
	/**
	 * 数字键0
	 */
	private Button zeroButton;
	/**
	 * 删除按钮
	 */
	private ImageButton deleteButton;
	/**
	 * X键
	 */
	private Button modeButton;

	private Context appContext;
	/**
	 * 当前输入的EditText
	 */
	private EditText inputEditText;
	/**
	 * 输入X键的可用状态
	 */
	private int xMode = MODE_NONE;

	public MyKeyboardWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyKeyboardWindow(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		appContext = context.getApplicationContext();
		// With attachToRoot true the inflated keys become children of this view, so the
		// findViewById calls below search this keypad's own children.
		View view = LayoutInflater.from(context).inflate(R.layout.tenpay_number_keyboard,
				this, true);
		key1Button = (Button) view.findViewById(R.id.tenpay_keyboard_1);
		key2Button = (Button) view.findViewById(R.id.tenpay_keyboard_2);
		key3Button = (Button) view.findViewById(R.id.tenpay_keyboard_3);
		key4Button = (Button) view.findViewById(R.id.tenpay_keyboard_4);
		key5Button = (Button) view.findViewById(R.id.tenpay_keyboard_5);
		key6Button = (Button) view.findViewById(R.id.tenpay_keyboard_6);
		key7Button = (Button) view.findViewById(R.id.tenpay_keyboard_7);
		key8Button = (Button) view.findViewById(R.id.tenpay_keyboard_8);
		key9Button = (Button) view.findViewById(R.id.tenpay_keyboard_9);
		modeButton = (Button) view.findViewById(R.id.tenpay_keyboard_x);
		zeroButton = (Button) view.findViewById(R.id.tenpay_keyboard_0);
		deleteButton = (ImageButton) view.findViewById(R.id.tenpay_keyboard_d);

		// One listener serves every key and tells the keys apart by view id, so any new key needs
		// both a branch here and a setOnClickListener call below.
		OnClickListener onClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that arrive before setInputEditText has supplied a field are dropped.
				if (inputEditText != null) {
					if (v.getId() == R.id.tenpay_keyboard_x) {
						switch (xMode) {
						case MODE_X:
							// Shift is held down while X is pressed so the field receives an
							// uppercase X, and Shift is released afterwards.
							inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
							inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
							inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
							break;
						case MODE_DOT:
							// In dot mode a single down event for the period key is sent.
							inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
							break;
						case MODE_NONE:
						default:
							break;
						}
					} else {
						// If the id matches none of the branches, keyCode stays 0, which is
						// KeyEvent.KEYCODE_UNKNOWN.
						int keyCode = 0;
						if (v.getId() == R.id.tenpay_keyboard_1) {
							keyCode = KeyEvent.KEYCODE_1;
						} else if (v.getId() == R.id.tenpay_keyboard_2) {
							keyCode = KeyEvent.KEYCODE_2;
						} else if (v.getId() == R.id.tenpay_keyboard_3) {
							keyCode = KeyEvent.KEYCODE_3;
						} else if (v.getId() == R.id.tenpay_keyboard_4) {
							keyCode = KeyEvent.KEYCODE_4;
						} else if (v.getId() == R.id.tenpay_keyboard_5) {
							keyCode = KeyEvent.KEYCODE_5;
						} else if (v.getId() == R.id.tenpay_keyboard_6) {
							keyCode = KeyEvent.KEYCODE_6;
						} else if (v.getId() == R.id.tenpay_keyboard_7) {
							keyCode = KeyEvent.KEYCODE_7;
						} else if (v.getId() == R.id.tenpay_keyboard_8) {
							keyCode = KeyEvent.KEYCODE_8;
						} else if (v.getId() == R.id.tenpay_keyboard_9) {
							keyCode = KeyEvent.KEYCODE_9;
						} else if (v.getId() == R.id.tenpay_keyboard_0) {
							keyCode = KeyEvent.KEYCODE_0;
						} else if (v.getId() == R.id.tenpay_keyboard_d) {
							keyCode = KeyEvent.KEYCODE_DEL;
						}
						// A down event followed by an up event makes the field see one full key
						// press. For example, the delete key sends KEYCODE_DEL, which removes the
						// character before the cursor.
						inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
						inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
					}
				}
			}
		};
		key1Button.setOnClickListener(onClick);
		key2Button.setOnClickListener(onClick);
		key3Button.setOnClickListener(onClick);
		key4Button.setOnClickListener(onClick);
		key5Button.setOnClickListener(onClick);
		key6Button.setOnClickListener(onClick);
		key7Button.setOnClickListener(onClick);
		key8Button.setOnClickListener(onClick);
		key9Button.setOnClickListener(onClick);
		modeButton.setOnClickListener(onClick);
		zeroButton.setOnClickListener(onClick);
		deleteButton.setOnClickListener(onClick);
	}

	/**
	 * 设置正在输入的EditText
	 * 
	 * @param inputEditText
	 */
	public void setInputEditText(EditText inputEditText) {
		// A null argument is ignored, and the previous target field stays in place.
		if (inputEditText == null) {
			return;
		}
		this.inputEditText = inputEditText;
		int imeAction = this.inputEditText.getImeOptions();
		CharSequence actionLabelCS = this.inputEditText.getImeActionLabel();
		// A non-empty IME action label on the field replaces the mode button's text.
		if (!TextUtils.isEmpty(actionLabelCS)) {
			modeButton.setText(actionLabelCS);
		}
		// Only IME_ACTION_NONE is handled: it forces MODE_NONE and clears the label when there is
		// none. Any other action leaves xMode and the button background as they were.
		switch (imeAction) {
		case EditorInfo.IME_ACTION_NONE:
			xMode = MODE_NONE;
			if (TextUtils.isEmpty(actionLabelCS)) {
				modeButton.setText("");
			}
			break;

		}
	}

	/**
	 * @param xMode
	 *            输入X键的可用状态
	 */
	public void setXMode(int xMode) {
		// The mode is stored first and then mirrored in the button's label and background.
		this.xMode = xMode;
		switch (this.xMode) {
		case MODE_X:
			modeButton.setText("X");
			modeButton.setBackgroundResource(R.drawable.tenpay_keybtn_bottom);
			break;
		case MODE_DOT:
			modeButton.setText(".");
			modeButton.setBackgroundResource(R.drawable.tenpay_keybtn_bottom);
			break;
		case MODE_NONE:
			modeButton.setText("");
			modeButton.setBackgroundResource(R.drawable.tenpay_keyitem_bottom);
			break;
		default:
			// An unknown value falls back to MODE_NONE in the field, but the button keeps its
			// earlier text and background.
			this.xMode = MODE_NONE;
			break;
		}
	}

}
