/*
 * Defines a single hook that applies a UserCriteria to a TopCriteria, given a Hibernate
 * SessionFactory.
 */
package com.brivavia.dorado.hibernate.criteria;

import com.brivavia.dorado.hibernate.provider.UserCriteria;

import org.hibernate.SessionFactory;

public interface UserCriteriaProcessor {
	void process(TopCriteria criteria, UserCriteria userCriteria,
			SessionFactory sessionFactory);
}
