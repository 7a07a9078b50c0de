/*
 * Supplies the list of key generator names, read once from the "ide.keyGenerators" configuration
 * entry and then cached. A comma-separated value is used as is, unless its first item is "+". In
 * that case the remaining items come first, and all names from the injected repository are
 * appended. An empty or absent entry yields the repository names alone, and the result is reported
 * through the console loading output. The repository must be set before the first call that needs
 * the defaults.
 */
package com.brivavia.dorado.sql.intra.keygen;

import com.brivavia.dorado.core.Configure;
import com.brivavia.dorado.core.ConfigureStore;
import com.brivavia.dorado.sql.iapi.IKeyGeneratorRepository;
import com.brivavia.dorado.web.ConsoleUtils;

import org.apache.commons.lang.StringUtils;

/**
 * KeyGenerator信息的收集器
 * 
 */
public class KeyGeneratorCollecter {

    private String[] names;
    private IKeyGeneratorRepository repository;

    public IKeyGeneratorRepository getRepository() {
        return repository;
    }

    public void setRepository(IKeyGeneratorRepository repository) {
        this.repository = repository;
    }

    public String[] getKeyGeneratorNames() {
        // Lazy cache: collect runs only while names is null, so configuration changes after the
        // first call are not seen.
        if (names == null) {
            names = this.collect();
        }
        return names;
    }

    /**
     * 收集
     */
    protected String[] collect() {
        ConfigureStore configureStore = Configure.getStore();
        String storeKey = "ide.keyGenerators";
        String valueStr = configureStore.getString(storeKey);
        String[] typeAry = null;
        StringBuilder msg = new StringBuilder(100);
        if (StringUtils.isNotEmpty(valueStr)) {
            typeAry = StringUtils.split(valueStr, ",");
            // Example: the value "+,a,b" with repository names [x,y] splits to [+,a,b]. The new
            // array has 3+2-1=4 slots, filled as [a,b,x,y].
            if (typeAry[0].equals("+")) {
                String[] defaultValue = getDefaultValue();
                String[] newValue = new String[typeAry.length
                        + defaultValue.length - 1];
                System.arraycopy(typeAry, 1, newValue, 0, typeAry.length - 1);
                System.arraycopy(defaultValue, 0, newValue, typeAry.length - 1,
                        defaultValue.length);
                typeAry = newValue;
            }
            String names = StringUtils.join(typeAry, ',');
            msg.append("[INFO] KeyGenerators = '").append(names).append("'.");
        } else {
            // An empty or missing entry falls back to every name in the repository.
            typeAry = getDefaultValue();
            String names = StringUtils.join(typeAry, ',');
            msg.append("[INFO] ").append(storeKey)
                    .append(" is null, KeyGenerators = '").append(names)
                    .append("'.");
        }
        ConsoleUtils.outputLoadingInfo(msg.toString());
        return typeAry;
    }

    protected String[] getDefaultValue() {
        return getRepository().names().toArray(new String[0]);
    }
}
