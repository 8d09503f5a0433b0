package com.lantetro.consumer.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ContainerProperties;

/**
 * Current form of KafkaConsumerServiceOld: one listener container reads the given topic as raw
 * strings, and KafkaUticEvpsConsumerWorker parses each record by its key.
 */
public class KafkaConsumerService {

	private static final Logger log = LoggerFactory.getLogger(KafkaConsumerService.class);

	private final String topicName;
	private final String bootstrapServers;
	private final String groupId;

	private ConcurrentMessageListenerContainer<String, String> kafkaListenerContainer;

	/**
	 * No connection is made here; start creates the container.
	 */
	public KafkaConsumerService(String topicName, String bootstrapServers, String groupId) {
		this.topicName = topicName;
		this.bootstrapServers = bootstrapServers;
		this.groupId = groupId;
	}

	public void start() {

		log.info("Starting Kafka Consumer: topic: {}, bootstrapServers: {}, group: {}", topicName, bootstrapServers, groupId);

		ContainerProperties containerProperties = new ContainerProperties(topicName);
		containerProperties.setGroupId(groupId);
		containerProperties.setPollTimeout(5000);
		containerProperties.setMessageListener(new KafkaUticEvpsConsumerWorker());

		// The same string consumer properties as the raw container of KafkaConsumerServiceOld.
		ConsumerFactory<String, String> consumerFactory = new DefaultKafkaConsumerFactory<>(
				new KafkaConsumerServiceOld(bootstrapServers, groupId).getConsumerStringPropertiesMap());
		kafkaListenerContainer = new ConcurrentMessageListenerContainer<>(consumerFactory, containerProperties);
		kafkaListenerContainer.setBeanName("consumer");
		kafkaListenerContainer.setConcurrency(1);

		/*
		 * On a listener error, log it and stop the container
		 */
		kafkaListenerContainer.setErrorHandler((thrownException, message) -> {
			log.error("kafkaListenerContainer error: {}", thrownException.getMessage());
			kafkaListenerContainer.stop();
		});
		kafkaListenerContainer.start();
	}

	/**
	 * The null check allows shutdown before start.
	 */
	public void shutdown() {
		if (this.kafkaListenerContainer != null) {
			this.kafkaListenerContainer.stop();
		}
	}
}
