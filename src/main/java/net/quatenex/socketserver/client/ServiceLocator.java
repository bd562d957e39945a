/*
 * Spring calls setBeanFactory here because the class is BeanFactoryAware; the shown callback keeps
 * no reference to the factory it receives.
 */
package net.quatenex.socketserver.client;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

public class ServiceLocator implements BeanFactoryAware {

	@Override
	public void setBeanFactory(BeanFactory factory) throws BeansException {
	}

}
