/*
 * ORDER BY model that holds Order entries in a Repository keyed by name, added one at a time or in
 * bulk.
 */
package com.brivavia.dorado.sql.iapi.model.auto;

import com.brivavia.dorado.annotation.XmlNode;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.sql.intra.Repository;

import java.util.Collection;

@XmlNode
public class OrderBy {
	private Repository<Order> orderRepo = new Repository<Order>();

	@XmlSubNode
	public Collection<Order> getOrders() {
		return orderRepo.list();
	}

	/**
	 * Adds to earlier entries without clearing them; null input throws NullPointerException.
	 */
	public void setOrders(Collection<Order> orders) {
		for (Order order : orders) {
			orderRepo.register(order);
		}
	}

	public void addOrder(Order order) {
		orderRepo.register(order);
	}

	public Order getOrder(String name) {
		Order t = (Order) orderRepo.get(name);
		return t;
	}

}
