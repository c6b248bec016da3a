/*
 * Holds drawable resource ids for category grids, one array per category; they are instance
 * fields, so a Data object must be created to read them.
 */
package com.java.config;

import com.jalvidor.app.R;

public class Data {


    /**
     * Order matters: an adapter shows gridImage[position] beside the name at the same position, so
     * each array must line up with its name list.
     */
    public int[] gridDoctorImage={
                R.drawable.general_physician,R.drawable.multi_speciality_hospital,R.drawable.paediatrics,
                R.drawable.heart_specialist,R.drawable.gastroenterologist,R.drawable.ophthalmologist,
                R.drawable.gynaecologist,R.drawable.ent,R.drawable.dentist1
        };

    public int[] gridMobileImage={
            R.drawable.distributor,R.drawable.mobile_repair
    };

    public int[] gridTailorImage={
            R.drawable.gents,R.drawable.ladies
    };
    public int[] gridHotelImage={
            R.drawable.restaurants,R.drawable.pure_veg,R.drawable.lodging,R.drawable.chinese
    };

    public int[] gridClassesImage={
            R.drawable.tutions,R.drawable.science,R.drawable.competitive_exam
    };

    public int[] gridFoodImage={
            R.drawable.bakery,R.drawable.cake_shop,R.drawable.ice_cream_parlour
    };
}
