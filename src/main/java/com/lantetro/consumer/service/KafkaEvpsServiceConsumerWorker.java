/*
 * Logs the key and KafkaEvpsServiceDto of each record from the evps-service container in
 * KafkaConsumerServiceOld. That container's deserializer binds every value to this type regardless
 * of headers.
 */
package com.lantetro.consumer.service;

import com.lantetro.common.kafka.dto.KafkaEvpsServiceDto;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.listener.MessageListener;

public class KafkaEvpsServiceConsumerWorker implements MessageListener<String, KafkaEvpsServiceDto> {

	private static final Logger log = LoggerFactory.getLogger(KafkaEvpsServiceConsumerWorker.class);

	@Override
	public void onMessage(ConsumerRecord<String, KafkaEvpsServiceDto> consumerRecord) {
		log.info("EvpsService: Key: {}, Data: {}", consumerRecord.key(), consumerRecord.value());
	}

}
