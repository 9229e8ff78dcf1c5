/*
 * Screen that inflates its layout through the generated view binding and shows it. It also offers
 * a helper that turns a byte array into spaced, upper-case hex text and logs that text.
 */
package com.example.jindemo;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.jindemo.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        TextView tv = binding.sampleText;
    }

    public String byte2HexStr(byte[] arr){
        StringBuilder hex = new StringBuilder("");

        for(int i =0;i < arr.length;i++){
            // Masking with 0xff turns a signed byte into 0–255, so (byte) -1 gives "ff" rather
            // than a negative value.
            String sr = Integer.toHexString(arr[i] & 0xff );
            //十六进制转为字符串显示 每个十六进制前没有0x
            if(sr.length() == 1){
                sr = "0" + sr;
            }
            hex.append(sr)
                    .append(" ");
        }
        Log.e("TAG",hex.toString().toUpperCase().trim());
        // For {0x0A, (byte) 0xFF} this yields "0A FF"; trim drops the trailing space. An empty
        // array gives "".
        return hex.toString().toUpperCase().trim();
    }
}
