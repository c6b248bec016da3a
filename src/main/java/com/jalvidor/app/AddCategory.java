/*
 * Saves one category name to the backend from a fullscreen form. onSave runs validate, which
 * toasts and returns 1 on a blank trimmed name, and otherwise hands the trimmed name to
 * AsyncTaskRunner. The task sends the name under the column category_name with the action
 * category_save through WebService1 and keeps the reply in resp. onPostExecute then matches that
 * reply: "Done" closes the screen, "Already" reports a duplicate, and any other text is shown as
 * an error.
 */
package com.jalvidor.app;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.java.webservice.WebService1;

public class AddCategory extends AppCompatActivity{

    EditText edit_categoryname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.add_category);

        edit_categoryname=(EditText)findViewById(R.id.edit_categoryname);

    }

    /**
     * Takes a View so it can serve as a click handler; nothing is sent while validate returns
     * nonzero.
     */
    public void onSave(View view)
    {
        int ret=validate();
        if(ret==0) {
            String categoryname = edit_categoryname.getText().toString().trim();

            String[] values={categoryname};

            new AsyncTaskRunner().execute(values);



        }



    }


    /**
     * Returns 0 when the trimmed name has text and 1 otherwise; for example "   " trims to "", so
     * it toasts and returns 1.
     */
    public int validate()
    {
        int ret=0;
        if(edit_categoryname.getText().toString().trim().equals(""))
        {

            Tooat("Please provide Category Name");
            ret=1;
        }


        return ret;

    }


    public void Tooat(String msg)
    {
        Toast.makeText(AddCategory.this,msg,Toast.LENGTH_LONG).show();
    }


    //AYNCTASK RUNNER

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // onProgressUpdate is empty, so this call has no visible effect.
            publishProgress("Process..."); // Calls onProgressUpdate()
            try {
                String values[]={params[0]};
                String columns[]={"category_name"};

                WebService1 web=new WebService1();
                String response=web.sendCompleteData(columns, values, "category_save");
                resp=response;

            } catch (final Exception e) {

                // String.valueOf turns a null message into the text "null", so the trim in
                // onPostExecute still has a string to work on.
                resp = String.valueOf(e.getMessage());
                e.printStackTrace();
            }
            return resp;



        }


        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();


            // Reads the field resp, which holds the same text that doInBackground returned as
            // result.
            String response=resp.trim();
            if(response.equals("Done")) {
                Tooat("You have succesffully save data");
                finish();

            }
            else
            {
                if(response.equals("Already")){
                    Tooat("Category already exists");
                }
                else
                    Tooat("Some Error : "+response);

            }


        }


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(AddCategory.this,
                    "Process",
                    "Please wait...");
        }

        @Override
        protected void onProgressUpdate(String... text) {



        }
    }

}
