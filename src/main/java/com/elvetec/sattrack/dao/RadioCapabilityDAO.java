package com.elvetec.sattrack.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.elvetec.sattrack.models.RadioCapability;

@Dao
public interface RadioCapabilityDAO {
    /**
     * A capability whose name is stored already keeps its row; SeedData may run more than once.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(RadioCapability... radioCapabilities);
}
