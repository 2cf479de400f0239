package com.selnorio.weapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class WEEditText extends EditText
{
    protected Handler         mHandler;
    private static  String	mLogTag = "WellEngine";

	/**
     * Constructor.
     */
    public WEEditText(Context context) {
        super(context);
        initialize();
    }

    /**
     * Initialization of the edit text.
     */
    protected void initialize()
    {
    	// make field invisible.
        setBackgroundColor(Color.TRANSPARENT);
        // Text and background are both fully transparent, so the field only gathers input for the
        // native layer and is never seen.
        setTextColor(Color.TRANSPARENT);
        
        // Request no extract UI
        final int oldImeOptions = getImeOptions();
        setImeOptions(oldImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        // Options are read again after the no-extract flag is set, so adding the done action keeps
        // that flag.
        final int newImeOptions = getImeOptions();
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setImeOptions(newImeOptions | EditorInfo.IME_ACTION_DONE);
         
        // Disable focus to prevent editText from always showing the keyboard
        setFocusable(false);
        // Keeps the keyboard shut until openKeyboard makes the field focusable again.
        setFocusableInTouchMode(false);
        
        // Listener for when the input field is 'done'
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any real IME action counts as done. IME_NULL counts only for the key-down half
                // of an Enter key, so one press is not reported twice.
                if (actionId != EditorInfo.IME_NULL || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN))
                {
                    nativeOnEditTextEntered(getText().toString());
                    closeKeyboard();
                    return true;
                }

                return false;
            }
        };
        
        // Forward key presses to the native layer
        setOnKeyListener(new OnKeyListener()
        {
        	@Override
          public boolean onKey(View v, int keyCode, KeyEvent event)
        	  {
              if(event.getAction() == KeyEvent.ACTION_DOWN)
              {
                 nativeOnKeyDown(keyCode);
              }
              // Returning false lets the normal key handling still edit the text after the native
              // layer is told.
              return false;
          }
        });
        
        // Listener for when the text in the input field is changing
       addTextChangedListener(new TextWatcher()
        {
            // Send event to native layer when text changes
            @Override
            public void afterTextChanged(Editable s)
            {
               nativeOnEditTextChanged(s.toString());
               // The caret is sent after the text, so the native side sees the new text before the
               // position inside it.
               nativeOnCarriagePositionChanged(getSelectionStart());
            }

            // Not used
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Not used
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });
      
       // Track the position of the carriage when the user clicks the edit text
       OnClickListener clickListener = new OnClickListener()
       {
          // Send event to native layer 
          @Override
          public void onClick(View v) {
            // On a click the selection end is taken as the caret position.
            nativeOnCarriagePositionChanged(getSelectionEnd());
          }
       };       
        
        // Register the listeners
        this.setOnEditorActionListener(listener);
        this.setOnClickListener(clickListener);

        // The Handler is tied to the thread that builds the view, so the delayed keyboard tasks
        // run there.
        mHandler = new Handler(); 
        // Starts with only the letter filter. setTextMaxLength replaces this array, so it has to
        // add the filter again.
        setFilters(new InputFilter[] {  new CharacterInputFilter( ) });
    }
                     
    
    /**
     * Opens the keyboard
     */
    public void showAndOpenKeyboard()
    {
        openKeyboard();
    }
    
    /**
     * Closes the keyboard
     */
    public void hideAndCloseKeyboard()
    {
        closeKeyboard();
    }
    
    /**
     * Sets the textfield text and
     * syncs the selection,otherwise the keyboard
     * could move invisibly
     */
    public void setTextAndNotifyNativeCode(String text)
    {
        setText(text);
        // Puts the caret at the end of the new text. For "abc" that is position 3, which is then
        // sent to native code.
        setSelection(this.getText().length());
        nativeOnCarriagePositionChanged(getSelectionStart());
    }
    
    /**
     * Limits the max length 
     */
    public void setTextMaxLength(int maxlen)
    {
        // setFilters replaces every filter, so the letter filter is listed again with the length
        // limit.
        setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxlen), 
                new CharacterInputFilter( ) });
    }
    
    
    
    /**
     * Native calls for sending events to the native side
     */
    public native void nativeOnKeyDown(int keyCode);
    public native void nativeOnEditTextEntered(String pText);
    public native void nativeOnEditTextChanged(String pText);
    public native void nativeOnCarriagePositionChanged(int carriagePosition);
    
    public native void nativeOnBackPressed();
    
    
    /**
     * This function converts a dips to a pixels
     */
    private int convertDipsToPixels(float pDIPs) {
      float scale = getContext().getResources().getDisplayMetrics().density;
      return Math.round(pDIPs * scale);
    }   
    
    /**
     * Opens the keyboard after a short delay
     */
    private void openKeyboard()
    {
       // Drops any pending open or close, so the last request wins when calls come quickly.
       mHandler.removeCallbacksAndMessages(null);   
       mHandler.postDelayed(new Runnable() {
            public void run() {
               // Focusability is restored before requestFocus, which fails on a view that cannot
               // take focus.
               setFocusable(true);
               setFocusableInTouchMode(true);
                requestFocus();
               
               InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.showSoftInput(WEEditText.this, 0);
            }
        }, 200);
        
    }

    
    /**
     * Closes the keyboard after a short delay
     */
    private void closeKeyboard()
    {
       mHandler.removeCallbacksAndMessages(null);   
       mHandler.postDelayed(new Runnable() {
            public void run() {
                 // Hide virtual keyboard
                 InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(getWindowToken(), 0);
                 
                 // Disable text field so android does not show the keyboard immediately
                 setFocusable(false);
                 setFocusableInTouchMode(false);
            }
        }, 200);
    }
    
    
    /**
     * Rejects input that contains anything other than letters
     */
    private class CharacterInputFilter implements InputFilter 
    {
        public CharacterInputFilter( ) {}

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
        {
           for (int i = start; i < end; i++) 
           {
              // One non-letter rejects the whole inserted span, so a pasted "ab1" inserts nothing.
              if (!Character.isLetter(source.charAt(i)))
              {
                  return "";
              }
           }
           // null keeps the input unchanged.
           return null;
        }
    }
}
